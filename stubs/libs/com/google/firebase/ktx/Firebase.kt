// Stand-in for the Firebase -ktx entry point: the receiver of the analytics, auth and
// remoteConfig extension properties; no Firebase project behind it.
package com.google.firebase.ktx

object Firebase
