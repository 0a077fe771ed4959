// Stand-in for Firebase Auth's user: an anonymous user known by its uid.
package com.google.firebase.auth

class FirebaseUser(val uid: String)
