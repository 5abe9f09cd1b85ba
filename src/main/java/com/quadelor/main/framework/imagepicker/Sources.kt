/*
 * Image origins, passed to the picker by ordinal, so their order matters.
 */
package com.quadelor.main.framework.imagepicker

enum class Sources { CAMERA, GALLERY }
