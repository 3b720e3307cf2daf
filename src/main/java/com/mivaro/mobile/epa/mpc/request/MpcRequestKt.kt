package com.mivaro.mobile.epa.mpc.request
