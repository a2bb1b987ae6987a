// Stand-in for the in-app review service's review info (no store here).
package com.google.android.play.core.review;

public class ReviewInfo {
}
