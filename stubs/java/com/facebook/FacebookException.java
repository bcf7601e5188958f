// Stand-in for the Facebook Login SDK: a sign-in service that is not rebuilt here; nobody signs in.
package com.facebook;

public class FacebookException extends RuntimeException {
}
