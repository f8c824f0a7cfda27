/*
 * Holds one person's name and age, both as strings, so the age is neither parsed nor range-checked
 * here.
 */
package com.valnovik.vihari.Model;

public class Persons_listModel {

    private String name;
    private String age;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {
        return age;
    }

}
