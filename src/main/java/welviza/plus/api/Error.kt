/*
 * Serializable error envelope; getErrorString returns the message only for an Error and null for
 * anything else.
 */
package welviza.plus.api

import java.io.Serializable

data class Error(val success:Boolean, val error:String?, val data:Any?, val meta: Meta?): Serializable {

	companion object {
		fun getErrorString(error: Any?) : String? {
			return if (error is Error) error.error else null
		}
	}
}
