package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * The model class representing an Ingo Customer.
 * 
 */
public final class Customer implements Serializable {
    /**
     * The serialVersionUID is fixed so serialized customers stay readable. The class holds
     * sensitive fields such as ssn and password, and any serialized copy carries them as plain
     * strings.
     */
    private static final long serialVersionUID = -3506021849896212999L;
    
    /**
     * The unique Ingo external customer ID.
     */
    public String customerId;
    /**
     * The social security number of the customer. 
     */
    public String ssn;
    /**
     * The first name of the customer.
     */
    public String firstName;
    /**
     * The middle initial of the customer. 
     */
    public String middleInitial;
    /**
     * The last name of the customer.
     */
    public String lastName;
    /**
     * The suffix of the customer.
     */
    public String suffix;
    /**
     * The phone number for the customer.
     */
    public String homeNumber;
    /**
     * The mobile number for the customer.
     */
    public String mobileNumber;
    /**
     * The email address for the customer.
     */
    public String email;
    /**
     * The address line one for the customer.
     */
    public String addressLine1;
    /**
     * The address line two for the customer.
     */
    public String addressLine2;
    /**
     * The city for the customer.
     */
    public String city;
    /**
     * The state for the customer.
     */
    public String state;
    /**
     * The zip for the customer.
     */
    public String zip;
    /**
     * The date of birth for the customer.
     */
    public String dateOfBirth;
    /**
     * The gender for the customer.
     */
    public String gender;
    /**
     * The country of origin for the customer.
     */
    public String countryOfOrigin;
    /**
     * The password for the customer.
     */
    public String password;
    /**
     * A flag indicating whether the customer's email address is verified.
     */
    public boolean isEmailVerified;
    /**
     * A flag indicating whether the customer is subscribed to text updates.
     */
    public boolean allowTexts;
    /**
     * A flag indicating whether the customer's password has expired and must be changed.
     */
    public boolean passwordChangeRequired;
    /**
     * The title to be used for this user. (Example Mr., Mrs. etc.)
     */
    public String title;
    
    /**
     * The KYC Status for this user.
     */
    public int kycStatus;
    
    /**
     * The Registration status for this user.
     */
    public int registrationStatus;
}
