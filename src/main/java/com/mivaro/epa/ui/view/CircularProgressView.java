package com.mivaro.epa.ui.view;

public class CircularProgressView {
}
