package com.dorvalia.common.view.dialog;

/**
 * Button callbacks of the notice dialogs.
 */
public interface ICommonDialog {
    void onSurePressed();

    void onCancelPressed();

    void onClosePressed();
}
