/*
 * Passes an email to UserAccountSdk.register and reports the outcome to the subscribed view. After
 * unsubscribe clears the view, results are silently dropped.
 */
package com.zenvatia.printicularandroid.screen.register.presenter

import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.AccountRegistrationResponse
import com.zenvatia.printicularandroid.screen.register.RegisterContract

class RegisterPresenter(
    private val sdk: UserAccountSdk
): RegisterContract.Presenter {

    /**
     * The view field is public and can be set directly, not only through subscribe.
     */
    var view: RegisterContract.View? = null

    override suspend fun register(email: String) {

        sdk.register(email, object : PrinticularCallback<AccountRegistrationResponse> {
            // The registration response is not read, so the view is only told that the request
            // succeeded.
            override fun onSuccess(response: AccountRegistrationResponse?) {
               view?.onRegisterRequestSuccess()
            }

            override fun onFailure(error: PrinticularSdkError?) {
               view?.onRegisterRequestFailure(error?.code, error?.msg)

            }
        })
    }

    override fun subscribe(view: RegisterContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }
}
