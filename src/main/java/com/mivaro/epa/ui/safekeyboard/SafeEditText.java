package com.mivaro.epa.ui.safekeyboard;

public class SafeEditText {
}
