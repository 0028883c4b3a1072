/*
 * Has only the Context constructor, so it is built in code; inflating it from a layout would fail.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view a reader page is shown in.
 */
public class PageImageView extends ImageView {
    public PageImageView(Context context) {
        super(context);
    }
}
