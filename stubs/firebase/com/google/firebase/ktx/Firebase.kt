// Stand-in for the Firebase Kotlin extensions (firebase-common-ktx), which the package registries
// do not serve with the served firebase-common. Receiver of the product extensions, as in the SDK.
package com.google.firebase.ktx

object Firebase
