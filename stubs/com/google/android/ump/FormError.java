// Stand-in for Google's User Messaging Platform (user-messaging-platform), which no registry here serves; only its type is used.
package com.google.android.ump;

public class FormError {
}
