/*
 * Shows the product-category picker and sends a tap on to AddPhotosActivity. onCreate loads the
 * categories into ChooseCategoryViewModel, then composes a top bar, optional country logos and
 * either a two-column grid or a list of ProductGridItem or ProductListItem rows, chosen by
 * LocalConfigurationSettings. A tap goes through onClick, which stores the selection in the view
 * model. For photo books offered with both delivery and pickup it opens DeliveryPickUpBottomSheet,
 * and in every other case it goes straight to goToAddPhotosScreen. The selected category id and
 * flow, and the pickup choice for photo books, are written through GeneralUtils before the next
 * activity starts.
 */
package com.zenvatia.printicularandroid.screen.choosecategory

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.settings.AppSettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.configuration.LocalConfigurationSettings

/**
 * Extends DynamicLinkActivityKotlin and fills its two hooks at the bottom; all UI is built with
 * Compose inside onCreate.
 */
class ChooseCategoryActivity : DynamicLinkActivityKotlin() {

    /**
     * Resolved through the activity's ViewModelStore, so it is the same instance as the local
     * viewModel in onCreate. onClick writes the selection here, and the sheet callbacks read it
     * back from there.
     */
    private val chooseCategoryViewModel by viewModels<ChooseCategoryViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per onCreate; GRID gives a fixed two-column grid, and any other value falls
        // through to the single-column list.
        val categoryScreenVariant = LocalConfigurationSettings.getCategoryScreenVariant(this)
        val viewModel: ChooseCategoryViewModel by viewModels()
        // Runs synchronously before setContent, so the first composition already reads the
        // country's categories from uiState.
        viewModel.loadData(this)
        setContent {
            val smallElevation = dimensionResource(id = R.dimen.small_elevation)
            val smallPadding = dimensionResource(id = R.dimen.small_padding)
            val defaultPadding = dimensionResource(id = R.dimen.default_padding)
            val doublePadding = dimensionResource(id = R.dimen.double_padding)
            // Drives the delivery/pickup sheet; onClick sets it to true only for photo books when
            // the country offers both delivery and pickup.
            val showSheet = remember {
                mutableStateOf(false)
            }
            if (showSheet.value) {
                // The first lambda clears the flag so the sheet leaves composition, and remember
                // keyed on showSheet keeps that lambda stable across recompositions. The other two
                // record a non-pickup or a pickup order, then open AddPhotosActivity with the
                // category that onClick already stored in the view model.
                DeliveryPickUpBottomSheet(
                    remember(showSheet) {
                        { showSheet.value = false }
                    },
                    {
                        GeneralUtils.setPickupOrder(this, false)
                        goToAddPhotosScreen((viewModel.uiState.value as ChooseProductUIState).selectedCategory)
                    },
                    {
                        GeneralUtils.setPickupOrder(this, true)
                        goToAddPhotosScreen((viewModel.uiState.value as ChooseProductUIState).selectedCategory)
                    })
            }
            Scaffold(
                topBar = {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shadowElevation = smallElevation
                    ) {
                        Text(
                            text = stringResource(id = R.string.activity_title_choose_product),
                            modifier = Modifier.padding(doublePadding),
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            ) { contentPadding ->
                val modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding)
                    .padding(smallPadding)
                Column(modifier = modifier) {
                    // The country is looked up again on each recomposition of this column and
                    // decides which logos appear.
                    val currentCountry = GeneralUtils.getCurrentCountry(LocalContext.current)
                    val appLogo = AppSettings.getAppLogoResourceId(currentCountry)
                    val printLogo = AppSettings.getPrintLogoResourceId(currentCountry)

                    // A resource id of 0 stands for no logo. The Box is laid out only if at least
                    // one logo exists, with the app logo at the start edge and the print logo at
                    // the end, so with a single logo the other side stays empty.
                    if (appLogo != 0 || printLogo != 0) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(defaultPadding)
                        ) {
                            if (appLogo != 0) {
                                Image(
                                    painter = painterResource(id = appLogo),
                                    contentDescription = "",
                                    modifier = Modifier.align(Alignment.CenterStart)
                                )
                            }
                            if (printLogo != 0) {
                                Image(
                                    painter = painterResource(id = printLogo),
                                    contentDescription = "",
                                    modifier = Modifier.align(Alignment.CenterEnd)
                                )
                            }
                        }
                    }

                    when (categoryScreenVariant) {
                        CategoryScreenVariant.GRID -> {
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(2),
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // Reading uiState.value inside composition subscribes to it, so a
                                // new list from loadData recomposes the grid; items are addressed
                                // by index into that list.
                                val categories =
                                    (viewModel.uiState.value as ChooseProductUIState).categories
                                items(categories.size) { index ->
                                    val item = categories[index]
                                    ProductGridItem(item) {
                                        onClick(item, showSheet)
                                    }
                                }
                            }
                        }

                        else -> {
                            // Same data and click path as the grid, shown as one row per category.
                            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                                val categories =
                                    (viewModel.uiState.value as ChooseProductUIState).categories
                                items(categories.size) { index ->
                                    val item = categories[index]
                                    ProductListItem(item) {
                                        onClick(item, showSheet)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Worked cases for a PHOTO_BOOKS tap: with delivery and pickup both available it shows the
     * sheet and defers the pickup choice; with pickup only it stores pickup true; with delivery
     * only, or neither, it stores false. The last three cases go straight on. Any other flow
     * leaves the pickup setting untouched and opens AddPhotosActivity with the tapped item.
     */
    private fun onClick(categoryListItem: CategoryListItem, showSheet: MutableState<Boolean>) {
        val printService = GeneralUtils.getCurrentCountry(this).printServiceSettings
        val isPickUpAvailable = printService.isPickupAvailable
        val isDeliveryAvailable = printService.isDeliveryAvailable
        // Stored before branching because the sheet callbacks fetch the category from the view
        // model, not from this parameter.
        chooseCategoryViewModel.setSelectedCategory(categoryListItem)
        if (categoryListItem.categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            if (isDeliveryAvailable && isPickUpAvailable) {
                showSheet.value = true
            } else {
                GeneralUtils.setPickupOrder(this, isPickUpAvailable)
                goToAddPhotosScreen((chooseCategoryViewModel.uiState.value as ChooseProductUIState).selectedCategory)
            }
        } else {
            goToAddPhotosScreen(categoryListItem)
        }
    }

    /**
     * Does nothing when given null. Otherwise it saves the id and flow through GeneralUtils, then
     * starts AddPhotosActivity with a plain intent that carries no extras.
     */
    private fun goToAddPhotosScreen(categoryListItem: CategoryListItem?) {
        categoryListItem?.let {
            GeneralUtils.setSelectedCategoryId(this, it.id)
            GeneralUtils.setSelectedCategoryFlow(this, it.categoryFlow)
            val intent = Intent(this, AddPhotosActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Fixed name handed to the base class for analytics.
     */
    override fun getAnalyticsName() = "ChooseCategoryActivity"

    /**
     * Returns true unconditionally; this screen's categories are loaded synchronously in onCreate.
     */
    override fun isAppDataReady() = true
}


/**
 * Grid cell: a square, center-cropped image with large rounded corners above the centered category
 * name. The whole column, padding included, is the click target and shows a bounded ripple, and
 * the image's content description reuses the name string.
 */
@Composable
fun ProductGridItem(categoryListItem: CategoryListItem, onClick: () -> Unit) {

    val defaultPadding = dimensionResource(id = R.dimen.default_padding)
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = rememberRipple(bounded = true),
                onClick = onClick
            )
            .padding(defaultPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Image(
            painter = painterResource(id = categoryListItem.imageResId),
            contentDescription = stringResource(id = categoryListItem.nameResId),
            modifier = Modifier
                .aspectRatio(1f)
                .clip(
                    RoundedCornerShape(dimensionResource(id = R.dimen.corner_radius_large))
                ),
            contentScale = ContentScale.Crop
        )
        Text(
            text = stringResource(id = categoryListItem.nameResId),
            modifier = Modifier
                .fillMaxWidth()
                .padding(defaultPadding),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * List row: padding before clip leaves a margin outside the card, clip before background rounds
 * the card color, and clickable after clip keeps the ripple inside the rounded shape. The image
 * takes a third of the row width and stays square, and a gray forward arrow sits at the end.
 */
@Composable
fun ProductListItem(categoryListItem: CategoryListItem, onClick: () -> Unit) {

    val smallPadding = dimensionResource(id = R.dimen.small_padding)
    val defaultPadding = dimensionResource(id = R.dimen.default_padding)
    val doublePadding = dimensionResource(id = R.dimen.double_padding)
    val cornerRadiusXLarge = dimensionResource(id = R.dimen.corner_radius_large)
    val modifier =
        Modifier
            .fillMaxWidth()
            .padding(smallPadding)
            .clip(RoundedCornerShape(cornerRadiusXLarge))
            .background(colorResource(id = R.color.colorCardBackground))
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = rememberRipple(bounded = true),
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painter = painterResource(id = categoryListItem.imageResId),
            contentDescription = stringResource(id = categoryListItem.nameResId),
            modifier = Modifier
                .fillMaxWidth(0.333f)
                .aspectRatio(1f),
            contentScale = ContentScale.Crop
        )
        // weight(1f) measures the name after the image and the arrow, so a long name wraps instead
        // of pushing the arrow out of the row.
        Text(
            text = stringResource(id = categoryListItem.nameResId),
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)
                .padding(doublePadding),
            textAlign = TextAlign.Start,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyLarge
        )


        Icon(
            Icons.Default.ArrowForward,
            "",
            modifier = Modifier
                .padding(defaultPadding)
                .align(Alignment.CenterVertically),
            tint = colorResource(id = R.color.colorSystemGray),
        )
    }
}
