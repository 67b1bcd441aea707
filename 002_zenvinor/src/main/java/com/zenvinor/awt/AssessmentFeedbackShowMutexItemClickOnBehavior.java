package com.zenvinor.awt;

/**
 * Shows the target feedback item of an assessment on action, hiding the
 * feedback shown before it, as ShowMutexItemClickOnBehavior does.
 */
class AssessmentFeedbackShowMutexItemClickOnBehavior extends ShowMutexItemClickOnBehavior
{
    public AssessmentFeedbackShowMutexItemClickOnBehavior()
    {
    }
}
