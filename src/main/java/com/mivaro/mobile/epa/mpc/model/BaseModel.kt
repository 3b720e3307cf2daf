package com.mivaro.mobile.epa.mpc.model

import java.io.Serializable

/**
 * Base of the ride-code reply models, which read their own fields from the reply JSON.
 */
open class BaseModel : Serializable
