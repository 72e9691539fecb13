package shouji.gexing.framework.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * Prepares a text for a TextView: its spans (links) are kept, and a missing text shows as empty.
 */
public class RichTextUtils {

    public static CharSequence format(Context context, CharSequence text) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
