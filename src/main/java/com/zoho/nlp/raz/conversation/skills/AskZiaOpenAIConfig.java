package com.zoho.nlp.raz.conversation.skills;

import com.zoho.nlp.insights.openai.InsightsOpenAiConfig;

/**
 * The LLM feature config of the Ask Zia skills; the same holder as the insights one.
 */
public class AskZiaOpenAIConfig extends InsightsOpenAiConfig {
}
