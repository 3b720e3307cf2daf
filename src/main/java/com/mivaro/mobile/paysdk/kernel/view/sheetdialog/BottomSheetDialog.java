package com.mivaro.mobile.paysdk.kernel.view.sheetdialog;

public class BottomSheetDialog {
}
