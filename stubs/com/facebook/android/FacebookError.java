// Stand-in for Facebook's service error (Facebook is a sign-in service that can't be reached here).
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
