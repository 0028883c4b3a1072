/*
 * Three values naming the kept band of an image.
 */
package moe.telnefen.bulumanga.v2.util;

/**
 * Which part of an image a crop keeps.
 */
public enum CropPosition {
    TOP, CENTER, BOTTOM
}
