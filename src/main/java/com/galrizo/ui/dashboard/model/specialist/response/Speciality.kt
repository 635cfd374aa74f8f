/*
 * Maps one speciality JSON object, reading its capitalised keys into fields, and also implements
 * BaseData so it can be passed wherever that type is expected.
 */
package com.galrizo.ui.dashboard.model.specialist.response

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Speciality (

	@SerializedName("Description") var description : String,
	@SerializedName("Id") var id : Int,
	@SerializedName("ImagePath") var imagePath : String,
	@SerializedName("Name") var name : String
): Serializable, BaseData
