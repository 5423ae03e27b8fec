/*
 * Serializable device record in which uuid and allowed are required and the OS details are
 * nullable.
 */
package welviza.plus.api

import java.io.Serializable

data class Device(val uuid:String, val allowed:Int, val device_name: String?, val device_os:String?,
				  val device_os_version:String?): Serializable
