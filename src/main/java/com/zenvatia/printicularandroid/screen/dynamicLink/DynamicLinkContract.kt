/*
 * Contract between the dynamic link view and presenter: a subscribed presenter fetches content by
 * id and asks the view to show it as a promo dialog.
 */
package com.zenvatia.printicularandroid.screen.dynamicLink

import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.zenvatia.printicularandroid.core.BaseView

interface DynamicLinkContract {
    interface View : BaseView {

        fun showPromoDialog(content: Content, isOnFirstScreen: Boolean)
    }

    interface Presenter {
        fun subscribe(view: DynamicLinkContract.View)
        fun unsubscribe()

        fun getContent(id: String, isOnFirstScreen: Boolean)
    }
}
