/*
 * Carries one photo record (created date text, thumbnail and path) between the database helper and
 * the rest of the app. DBLogicHelper fills it with already decrypted values through chained
 * setters, which return this. Parcelable lets an instance be passed in an Intent or Bundle.
 */
package org.bridavan.bleach.background.onl;

import android.os.Parcel;
import android.os.Parcelable;

public class LogicPhoto implements Parcelable {
    private String created;
    private String thumbnail;
    private String path;

    public LogicPhoto() {

    }

    /**
     * Arguments come in path, thumbnail, created order, not the field order.
     */
    public LogicPhoto(String path, String thumbnail, String created) {
        this.path = path;
        this.thumbnail = thumbnail;
        this.created = created;
    }

    /**
     * Fields are read in the order writeToParcel writes them; changing one order without the other
     * swaps values.
     */
    protected LogicPhoto(Parcel in) {
        path = in.readString();
        thumbnail = in.readString();
        created = in.readString();
    }

    public String getPath() {
        return path;
    }

    public LogicPhoto setPath(String path) {
        this.path = path;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public LogicPhoto setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getCreated() {
        return created;
    }

    public LogicPhoto setCreated(String created) {
        this.created = created;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(thumbnail);
        dest.writeString(created);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<LogicPhoto> CREATOR = new Parcelable.Creator<LogicPhoto>() {
        @Override
        public LogicPhoto createFromParcel(Parcel in) {
            return new LogicPhoto(in);
        }

        @Override
        public LogicPhoto[] newArray(int size) {
            return new LogicPhoto[size];
        }
    };
}
