/*
 * Holds the account endpoints and their serializable response models; construction registers the
 * instance in the companion so api() can return its manifest statically. An AccountAPI must exist
 * before api() runs, since a null instance fails the non-null cast.
 */
package welviza.plus.api.account

import android.app.Application

import java.io.Serializable

import welviza.plus.api.APIClient
import welviza.plus.api.Device
import welviza.plus.core.DateString
import welviza.plus.core.account.User

class AccountAPI(application: Application, apiList: Class<AccountAPIManifest>) :
	APIClient<AccountAPIManifest>(application, apiList)
{
	data class Token(val token: String, val uuid: List<Device>?) : Serializable
	data class UserInfo(
		val servis_status: Boolean,
		val servis_date: String,
		val servis_message: String,
		
		val placanje_status: Boolean,
		val placanje_date: String,
		val placanje_message: String,
		
		val notice: Int,
	) : Serializable
	{
		// Only a notice value of exactly 1 turns notifications on; 0 or any other number gives
		// false.
		fun toUser() = User(
			serviceActive = servis_status,
			serviceExpires = DateString convert servis_date,
			serviceMessage = servis_message,
			
			paymentActive = placanje_status,
			paymentDate = DateString convert placanje_date,
			paymentMessage = placanje_message,
			
			receiveNotifications = notice == 1
		)
	}
	
	data class PasswordRecovery(val response_message: String) : Serializable
	
	abstract class Error
	{
		enum class ChangePassword(val code: String)
		{
			WRONG_OLD_PASSWORD("Wrong old password")
		}
	}
	
	init
	{
		// Each new instance replaces the previous one, so api() always uses the latest constructed
		// client.
		mySingletonInstance = this
	}
	
	companion object
	{
		private var mySingletonInstance: AccountAPI? = null
		
		fun api() : AccountAPIManifest = mySingletonInstance?.getAPIList() as AccountAPIManifest
		
		// packDevices("a1") yields {items=[{uuid=a1}]}, the body shape removeDevice expects.
		fun packDevices(uuid: String) = hashMapOf("items" to arrayListOf(hashMapOf("uuid" to uuid)))
	}
}
