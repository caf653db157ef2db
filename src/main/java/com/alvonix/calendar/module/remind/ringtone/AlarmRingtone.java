/*
 * Serializable, cloneable value object for one alarm ringtone entry: display name, uri, optional
 * local path, ring type and flags for selection, deletability, system origin, web origin and title
 * text. It only holds state; callers change it through the setters and copy entries with clone.
 */
package com.alvonix.calendar.module.remind.ringtone;

import java.io.Serializable;

public class AlarmRingtone implements Serializable, Cloneable {

    /**
     * The fixed version id keeps previously serialized entries readable as long as later field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1563178842038530571L;
    private String name;
    /**
     * Entries start out deletable, so a caller must clear this flag explicitly for any entry that
     * may not be removed.
     */
    private boolean canDelete = true;
    private String localPath;
    private int ringType;

    private String uri;
    private boolean selected;

    private boolean title;
    private String titleText;

    private boolean system;

    private boolean fromWeb;

    public AlarmRingtone(String name, String uri, boolean selected) {
        this.name = name;
        this.uri = uri;
        this.selected = selected;
    }


    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Only name, uri and selection appear in the text; the path, type and flags are left out.
     */
    @Override
    public String toString() {
        return "AlarmRingtone{" +
                "name='" + name + '\'' +
                ", uri=" + uri +
                ", selected=" + selected +
                '}';
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isFromWeb() {
        return fromWeb;
    }

    public void setFromWeb(boolean fromWeb) {
        this.fromWeb = fromWeb;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Makes a shallow copy through Object.clone. Every field is a primitive or an immutable
     * String, so the copy shares nothing mutable with the original. Implementing Cloneable is what
     * keeps this call from throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getRingType() {
        return ringType;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }
}
