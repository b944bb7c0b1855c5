// Stand-in for Facebook's dialog error (Facebook is a sign-in service that can't be reached here).
package com.facebook.android;

public class DialogError extends Throwable {
}
