package com.zoho.nlp.viewsmetadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zoho.nlp.resource.NLPResourceManager;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The action skill modules of CONVERSATION_ACTION_SKILL_MODULES_XML, loaded with the models: each
 * view type and the key of its name field, as TrieServiceHandler looks them up.
 */
public class ActionSkillModuleHandlerTest
{
	@Test
	public void modulesLoadWithTheModels() throws Exception
	{
		// The handler's maps are static fields, read here after the models load.
		NLPResourceManager.getNLPResource().loadModels(new File("resources").getAbsolutePath(), false);

		Long reportModule = ActionSkillModuleHandler.moduleVsId.get("report");
		// The module name gives its id, and that id gives the module's keys, where "reportname"
		// must be found.
		assertNotNull(ActionSkillModuleHandler.moduleWiseKeyVsId.get(reportModule).getKey("reportname"));
		// The key is looked up in reverse: "schedulename" belongs to the module "mail".
		assertEquals("mail", ActionSkillModuleHandler.moduleKeysVsModule.get("schedulename"));
	}
}
