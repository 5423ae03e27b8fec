/*
 * Declares the account endpoints for Retrofit, each returning a Call whose body is wrapped in
 * Response; callers reach it through AccountAPI.api(). Form posts send their fields as URL-encoded
 * pairs, while removeDevice sends a JSON body.
 */
package welviza.plus.api.account

import java.util.ArrayList
import java.util.HashMap

import welviza.plus.api.Device
import welviza.plus.api.Paginated
import welviza.plus.api.Response

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountAPIManifest
{
	// The token payload is nullable, so a successful call can still carry no token.
	@FormUrlEncoded
	@POST("auth/login")
	fun login(@Field("email") email: String, @Field("password") password: String, @Field("device_name") deviceName: String) : Call<Response<AccountAPI.Token?>>
	
	@FormUrlEncoded
	@POST("auth/register")
	fun register(@Field("email") email: String, @Field("password") password: String) : Call<Response<AccountAPI.Token>>
	
	@FormUrlEncoded
	@POST("auth/reset")
	fun recoverPassword(@Field("email") email: String) : Call<Response<AccountAPI.PasswordRecovery>>
	
	// The server takes the old password under "password" and the new one under "new_password".
	@FormUrlEncoded
	@POST("user/change-password")
	fun changePassword(@Field("password") oldPassword: String, @Field("new_password") newPassword: String) : Call<Response<Unit>>
	
	@GET("user/get-user")
	fun getUserData() : Call<Response<AccountAPI.UserInfo>>
	
	// Declared with @HTTP because a DELETE that carries a body needs hasBody = true; build the map
	// with AccountAPI.packDevices.
	@HTTP(method = "DELETE", path = "user/remove-device", hasBody = true)
	@Headers("Content-Type: application/json;charset=UTF-8")
	fun removeDevice(@Body fields: HashMap<String, ArrayList<HashMap<String, String>>>) :
		Call<Response<Paginated<Device>>>
	
	@FormUrlEncoded
	@POST("user/add-edition-notice")
	fun addNotificationForNewspaper(@Field("id_edition") editionId: Int) : Call<Response<Unit>>
	
	// The edition id travels in the query string because this DELETE has no body.
	@DELETE("user/remove-edition-notice")
	fun removeNotificationForNewspaper(@Query("id_edition") editionId: Int) : Call<Response<Unit>>
	
	@POST("user/modify-notice")
	fun enableNotifications() : Call<Response<Unit>>
	
	@DELETE("user/remove-notice")
	fun disableNotifications() : Call<Response<Unit>>
	
}
