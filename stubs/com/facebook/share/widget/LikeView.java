// Stand-in for the Facebook SDK's LikeView: a plain button labelled "Like"; the object and look it is given change
// nothing on it (no Facebook server is reachable here).
package com.facebook.share.widget;

import android.content.Context;
import android.widget.Button;

public class LikeView extends Button {

    public enum ObjectType {
        PAGE
    }

    public enum AuxiliaryViewPosition {
        INLINE
    }

    public enum Style {
        BOX_COUNT
    }

    public enum HorizontalAlignment {
        CENTER
    }

    public LikeView(Context context) {
        super(context);
        setText("Like");
    }

    /**
     * These setters do nothing here; the SDK's LikeView applies them.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
    }

    public void setLikeViewStyle(Style likeViewStyle) {
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
    }
}
