package com.mivaro.mobile.mp.map.model;

public class Location {
}
