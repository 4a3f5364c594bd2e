/*
 * Renders each page's regions into component images, with one coroutine per page launched in the
 * caller's scope. Regions are split by type before launching, and each coroutine fills its own
 * componentImages list. Image regions, sized by the frame dimensions, are drawn before text
 * regions, and the page's list is then handed to the presenter.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view

import com.zenvatia.printicularandroid.model.ComponentImage
import com.zenvatia.printicularandroid.model.TemplatePageConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Launches one coroutine per page that renders its image and text regions into component images.
internal fun EditTemplateActivity.launchComponentImageDrawing(
    launchScope: CoroutineScope, pageConfigurations: List<TemplatePageConfiguration>,
    frameWidth: Int, frameHeight: Int
) {
    for (pageConfiguration in pageConfigurations) {
        var regionConfigurations = pageConfiguration.regionConfigurations
        val drawableRegions = mutableListOf<TextRegionConfiguration>()
        for (regionConfig in regionConfigurations) {
            if (regionConfig is TextRegionConfiguration) {
                drawableRegions.add(regionConfig)
            }
        }

        val photoRegions = mutableListOf<ImageRegionConfiguration>()
        for (regionConfig in regionConfigurations) {
            if (regionConfig is ImageRegionConfiguration) {
                photoRegions.add(regionConfig)
            }
        }
        val componentImages = mutableListOf<ComponentImage>()
        // launch returns without waiting, so this loop ends before any drawing completes.
        launchScope.launch {
            for (region in photoRegions) {
                // A null result means nothing was drawn, so the region is not updated and is left
                // out of the list.
                drawImageConfigurationToBitmap(region, frameWidth, frameHeight)?.apply {
                    componentImages.add(this)
                    region.setComponentImage(this)
                }

            }
            for (region in drawableRegions) {
                drawTextConfigurationToBitmap(region)?.apply {
                    componentImages.add(this)
                    region.setComponentImage(this)
                }
            }

            // Runs only after every region of this page has been drawn, so the presenter gets the
            // page's full list.
            synchronized(this) {
                presenter.assignNewImageToLineItem(componentImages, pageConfiguration)
            }
        }
    }
}
