// Stand-in for Firebase Auth's sign-in result: the user that signed in.
package com.google.firebase.auth

class AuthResult(val user: FirebaseUser?)
