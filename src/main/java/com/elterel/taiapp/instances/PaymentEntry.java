/*
 * Holds one purchased card whose values are set once in the constructor and read through getters:
 * the display name, the card type, and the card's code and serial strings.
 */
package com.elterel.taiapp.instances;

/**
 * One bought card from PAYMENT_HISTORY.
 */
public class PaymentEntry {
    private String name;
    private String type;
    private String cardCode;
    private String cardSerial;

    public PaymentEntry(String name, String type, String cardCode, String cardSerial) {
        this.name = name;
        this.type = type;
        this.cardCode = cardCode;
        this.cardSerial = cardSerial;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getCardSerial() {
        return cardSerial;
    }
}
