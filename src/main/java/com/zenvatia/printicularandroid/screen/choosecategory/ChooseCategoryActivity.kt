package com.zenvatia.printicularandroid.screen.choosecategory

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.zenvatia.printicularandroid.R

@Composable
fun ProductGridItem(categoryListItem: CategoryListItem, onClick: () -> Unit) {

    val defaultPadding = dimensionResource(id = R.dimen.default_padding)
    // Remembered so the same interaction source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    // clickable comes before padding, so the tap area and ripple take in the padding too.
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
        // aspectRatio(1f) makes the image square, and Crop fills that square. Clip comes after
        // sizing, so the rounded corners sit on the square's edges.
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

@Composable
fun ProductListItem(categoryListItem: CategoryListItem, onClick: () -> Unit) {

    val smallPadding = dimensionResource(id = R.dimen.small_padding)
    val defaultPadding = dimensionResource(id = R.dimen.default_padding)
    val doublePadding = dimensionResource(id = R.dimen.double_padding)
    val cornerRadiusXLarge = dimensionResource(id = R.dimen.corner_radius_large)
    // The padding comes before clip and background, so the gap around the card stays unpainted.
    // Clip comes before background, so the fill follows the rounded corners.
    val modifier =
        Modifier
            .fillMaxWidth()
            .padding(smallPadding)
            .clip(RoundedCornerShape(cornerRadiusXLarge))
            .background(colorResource(id = R.color.colorCardBackground))
    val interactionSource = remember { MutableInteractionSource() }

    // clickable is added after the clip, so the ripple stays inside the rounded shape. The padding
    // gap outside the card cannot be tapped.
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
        // The image takes a third of the row's width and is square, so its height matches. For
        // example, a 300dp row gives a 100dp by 100dp image.
        Image(
            painter = painterResource(id = categoryListItem.imageResId),
            contentDescription = stringResource(id = categoryListItem.nameResId),
            modifier = Modifier
                .fillMaxWidth(0.333f)
                .aspectRatio(1f),
            contentScale = ContentScale.Crop
        )
        // weight(1f) gives the text whatever width the image and arrow leave. Long names wrap
        // instead of pushing the arrow off the row.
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


        // The arrow has an empty description; the row's text already names the item.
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
