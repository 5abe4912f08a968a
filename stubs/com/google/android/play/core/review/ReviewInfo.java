// Stands in for the in-app review SDK's permission to show one review.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
