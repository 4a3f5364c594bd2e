/*
 * Handles the print-service fetch started by the fragment's retry button. On success it stores the
 * fetched services on the current order, builds the products for the fragment's source type, and
 * sends them through the fragment's processor, so they follow the same path as any other load. On
 * failure it reports the error to the fragment and shows a snackbar.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.view.View
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.PrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.FixedProductUtils
import io.reactivex.Notification
import moe.banana.jsonapi2.ArrayDocument

class RetryPrintServiceCallback(private val fragment: ProductGridFragment, private val view: View) : PrinticularCallback<ArrayDocument<PrintService>> {
	override fun onSuccess(printServices:ArrayDocument<PrintService>?) {
		// With a null document nothing is emitted and the fragment's progress stays as it was.
		if(printServices != null){
			PrinticularApplication.getPrinticularOrder().setAvailablePrintServices(ArrayList<IPrintService>(printServices))
			// Built only after the order is updated, since the updated order is what the helpers
			// receive. Other source types give an empty list, which the fragment shows as the
			// retry layout.
			val products: List<IProduct> = when(fragment.sourceType){
				EnumSourceType.STICKERS ->
					FixedProductUtils.getStickerProducts(view.context, PrinticularApplication.getPrinticularOrder())
				EnumSourceType.GIFTS ->
					FixedProductUtils.getGiftProducts(view.context, PrinticularApplication.getPrinticularOrder())
				else -> listOf()
			}
			ClientPrintServiceUtils.setAvailableClientPrintServices(printServices.included, PrinticularApplication.getPrinticularOrder())
			fragment.productListPublishProcessor.onNext(Notification.createOnNext(products))
		}
	}
	
	override fun onFailure(printicularSdkError: PrinticularSdkError) {
		// Hides the progress, shows the retry layout and logs the error before the snackbar
		// appears.
		fragment.handleGettingProductError(printicularSdkError)
		ErrorUtils.displaySnackBar(fragment.context,view, printicularSdkError.msg)
	}
}
