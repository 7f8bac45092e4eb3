// Stand-in for the Facebook SDK's LikeView: a plain button labelled "Like" that stores the object and the look it
// was given (no Facebook server is reachable here).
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

    private String objectId;
    private ObjectType objectType;
    private AuxiliaryViewPosition auxiliaryViewPosition;
    private Style likeViewStyle;
    private HorizontalAlignment horizontalAlignment;

    public LikeView(Context context) {
        super(context);
        setText("Like");
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
        this.auxiliaryViewPosition = auxiliaryViewPosition;
    }

    public void setLikeViewStyle(Style likeViewStyle) {
        this.likeViewStyle = likeViewStyle;
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public String getObjectId() {
        return objectId;
    }

    public ObjectType getObjectType() {
        return objectType;
    }
}
