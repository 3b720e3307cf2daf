package com.mivaro.epa.ui.crouton;

public class Configuration {
}
