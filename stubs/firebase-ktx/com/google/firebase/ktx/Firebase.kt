// Stand-in for Firebase's ktx layer (firebase-common-ktx), which no registry serves at a version
// that fits firebase-analytics 17.4.0: just the entry point that the app calls.
package com.google.firebase.ktx

/** The receiver of the ktx extensions, as in the real layer. */
object Firebase
