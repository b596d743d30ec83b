/*
 * Holds one camping area as Gson fills it from JSON. Its coordinates are strings, parsed with
 * Double.parseDouble wherever distances are computed.
 */
package com.cyrero.findcampingareas;

public class ItemHolder {
	
	public ItemHolder[] children;
	public String lat;
	public String lng;
	public String latitude;
	public String longitude;	
	public String localite;
	public String departement;
	public String abreviation;
	public String libelle;
	public String type;
	public String typeAbrege;
	public String nom_complet;
	public String region;
	
}
