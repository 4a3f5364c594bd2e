/*
 * A Material 3 modal bottom sheet with a medium-weight title above two full-width buttons, a
 * filled one for delivery and an outlined one for pick-up. The sheet stays up while it is
 * composed, so the caller must stop composing it once onDismiss is called.
 */
package com.zenvatia.printicularandroid.screen.choosecategory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.zenvatia.printicularandroid.R

/**
 * Asks whether a photo book is delivered or picked up; a choice closes the sheet and then runs
 * its action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeliveryPickUpBottomSheet(onDismiss: () -> Unit, onDelivery: () -> Unit, onPickUp: () -> Unit) {
    val defaultPadding = dimensionResource(id = R.dimen.default_padding)
    val doublePadding = dimensionResource(id = R.dimen.double_padding)
    // Swiping the sheet down or tapping outside it calls only onDismiss, so neither choice runs.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // Double padding frames the whole column, and each button adds default padding on its top
        // only, which spaces it from the item above.
        Column(modifier = Modifier.fillMaxWidth().padding(doublePadding)) {
            Text(
                text = stringResource(id = R.string.delivery_pickup_sheet_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Medium
            )
            Button(
                onClick = { onDismiss(); onDelivery() },
                modifier = Modifier.fillMaxWidth().padding(top = defaultPadding)
            ) {
                Text(text = stringResource(id = R.string.delivery_pickup_sheet_delivery))
            }
            OutlinedButton(
                onClick = { onDismiss(); onPickUp() },
                modifier = Modifier.fillMaxWidth().padding(top = defaultPadding)
            ) {
                Text(text = stringResource(id = R.string.delivery_pickup_sheet_pickup))
            }
        }
    }
}
