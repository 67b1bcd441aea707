package com.zenvinor.data;

/** Defines the data object for attribute.
 */
public class AttributeDataObj implements java.io.Serializable{
    
    static final long serialVersionUID = 5281559277498410302L;
    /**
     * Both fields start as null and 0 until their setters are called. They are package-visible, so
     * classes in this package can also set them directly.
     */
    String attributeStr;
    int rating;

    /**
     * default constructor
     */
    public AttributeDataObj(){
        super();
    }

    /**
     * Return string representation of attribute.
     * @return String
     */
    public String getAttributeStr(){
        return attributeStr;
    }

    /**
     * getRating
     */
    public int getRating(){
        return rating;
    }

    /**
     * set Rating
     * @param value rating for attribute
     */
    public void setRating(int value){
        rating = value;
    }

    /**
     * set attribute name
     * @param value name of attribute
     */
    public void setAttributeStr(String value){
        attributeStr = value;
    }
}
