package moe.telnefen.bulumanga.v2.ui.adapter;

/**
 * The owner of a banner's pages.
 */
interface FeaturePagerListener {
}
