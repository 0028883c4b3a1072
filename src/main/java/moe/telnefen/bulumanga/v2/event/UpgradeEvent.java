package moe.telnefen.bulumanga.v2.event;

/**
 * Posted when what is known about an app upgrade changes.
 */
public class UpgradeEvent {
}
