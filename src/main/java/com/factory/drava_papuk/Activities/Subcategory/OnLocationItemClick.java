/*
 * Callback that the owner of a subcategory list implements to open a tapped location or route.
 */
package com.factory.drava_papuk.Activities.Subcategory;

import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;

public interface OnLocationItemClick {
	public void onLocationItemClick(OneLocation item);
	public void onRouteItemClick(OneRoute item);
}
