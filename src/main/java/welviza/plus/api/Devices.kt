/*
 * Serializable wrapper that holds a list of Device records under uuids.
 */
package welviza.plus.api

import java.io.Serializable
import java.util.ArrayList

data class Devices(val uuids:ArrayList<Device>): Serializable
