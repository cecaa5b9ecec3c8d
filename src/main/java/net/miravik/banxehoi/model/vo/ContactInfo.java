/*
 * Holds a person's full name, address, phone and email as four nullable strings with plain getters
 * and setters. Nothing is validated or formatted, so each value reads back exactly as it was set.
 */
package net.miravik.banxehoi.model.vo;

public class ContactInfo {
    private String FullName;
    private String Address;
    private String Phone;
    private String Email;

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }
}
