package net.nend.android.model;

import android.os.Parcelable;

/**
 * An ad handed to the MRAID activity in its extras.
 */
public interface AdContent extends Parcelable {
}
