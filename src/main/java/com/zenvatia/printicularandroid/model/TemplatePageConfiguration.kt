package com.zenvatia.printicularandroid.model

import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ProductTemplateRegionConfiguration
import java.io.Serializable

/**
 * One page of a multi-page product (card side, photo-book page): its template page, the region
 * being edited and the settings of each region.
 */
class TemplatePageConfiguration(
    val id: String,
    val selectedTemplate: ProductTemplate?,
    val page: ProductTemplatePage?,
    var selectedRegion: ProductTemplateRegion?,
    val regionConfigurations: List<ProductTemplateRegionConfiguration>,
    val photo: Photo? = null
) : Serializable
