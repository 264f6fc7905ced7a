package com.calvilix.androidMusicAppModel;

import java.io.Serializable;

/*
 * A country with a chart, named by its two-letter store code
 */
public class Country implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String code;

	public Country(String name, String code)
	{
		this.name = name;
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public String getCode()
	{
		return code;
	}
}
