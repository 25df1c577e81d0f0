package com.melvevio.model;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

/**
 * The role of a web address, as the registration service sends it. Nothing reads its values; the
 * fields keep them when a registration is sent back.
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	@Key
	private Integer id;

	@Key
	private String description;

	@Key
	private List<String> privileges;
}
