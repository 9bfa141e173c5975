package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * The model class representing a challenge question on a KYC Alert.
 * 
 */
public final class KycQuestion implements Serializable {
    /**
     * The serialVersionUID is fixed for serialization compatibility. Each question offers up to
     * five fixed answer slots, and unused slots may be null.
     */
    private static final long serialVersionUID = -5863016131729571478L;
    
    /**
     * The type of question.
     */
    public String questionType;
    /**
     * The question the user must answer.
     */
    public String question;
    /**
     * The first answer to choose from.
     */
    public String answer1;
    /**
     * The second answer to choose from.
     */
    public String answer2;
    /**
     * The third answer to choose from.
     */
    public String answer3;
    /**
     * The fourth answer to choose from.
     */
    public String answer4;
    /**
     * The fifth answer to choose from.
     */
    public String answer5;
}
