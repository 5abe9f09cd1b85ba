package com.quadelor.main.framework.base

import android.os.Parcelable

/**
 * Base of the models that travel between screens; each subclass writes its own parcel and CREATOR.
 */
abstract class AbstractModel : Parcelable
