/*
 * Travel agency as a User, adding no fields or behaviour.
 */
package com.example.travelguide.model;

public class TravelAgency extends User {
}
